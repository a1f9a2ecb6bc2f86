package com.aldalia.models;

/**
 * A party of a payment message (PaymentMessageData.parties). No caller reads its fields.
 */
public class Party {
}
