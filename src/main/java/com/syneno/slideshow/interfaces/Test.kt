/*
 * Single-method contract whose test() takes no arguments and returns nothing.
 */
package com.syneno.slideshow.interfaces

interface Test {
    fun test()
}
