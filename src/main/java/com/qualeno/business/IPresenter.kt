/*
 * An empty marker interface that IPresenterLifecycle extends.
 */
package com.qualeno.business

interface IPresenter
