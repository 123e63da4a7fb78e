/*
 * WebClient whose credential can be swapped between requests.
 */
package com.galbeza.bloomsdk.phoenix

import com.galbeza.bloomsdk.phoenix.http.WebClient

interface PhoenixClient : WebClient {
    var credential: PhoenixCredential
}
