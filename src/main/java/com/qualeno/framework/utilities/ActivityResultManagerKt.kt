package com.qualeno.framework.utilities
