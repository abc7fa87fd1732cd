/*
 * Holds only two private string fields, an email body and an address.
 */
package com.calsario.zenite.utils;

public class SendEmail {
    private String emailBody, email;

}
