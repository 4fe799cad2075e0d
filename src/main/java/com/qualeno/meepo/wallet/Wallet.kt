package com.qualeno.meepo.wallet

import com.qualeno.robin.annotation.Module

/**
 * Empty class marked with the Module annotation under the name "Wallet".
 */
@Module("Wallet")
class Wallet {

}
