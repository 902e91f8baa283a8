/*
 * Declares a package-private interface with no members.
 */
package com.fenvarix.leboskincare.loyalty.multi_loyality;

interface Loyalty3 {
}
