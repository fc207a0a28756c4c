// Stand-in for the Stripe SDK's address form launcher, merged into TaggedCallback by R8: hands how the address form ended to its callback.
package com.stripe.android.paymentsheet.addresselement

class AddressLauncher(private val callback: AddressLauncherResultCallback) {
    fun onResult(result: AddressLauncherResult) {
        callback.onAddressLauncherResult(result)
    }
}

sealed class AddressLauncherResult {
    class Succeeded(val address: String) : AddressLauncherResult()
    object Canceled : AddressLauncherResult()
}

fun interface AddressLauncherResultCallback {
    fun onAddressLauncherResult(result: AddressLauncherResult)
}
