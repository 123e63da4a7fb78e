/*
 * Marker annotation for fields and properties. It is retained at runtime so reflection can see it,
 * and it holds no values.
 */
package com.galbeza.bloomsdk.device

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class Exclude
