/*
 * Bundles a billing product's id, price text, offer token and ProductDetails.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import com.android.billingclient.api.ProductDetails

data class PremiumProduct(val productId:String,val productPrice:String,val offerToken:String,val productDetail:ProductDetails)
