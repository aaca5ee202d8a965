/* Stand-in for Samsung Apps in-app purchase's PurchaseTicket: only its type is used; this stand-in never issues one. */
package com.samsungapps.plasma;

public class PurchaseTicket {
}
