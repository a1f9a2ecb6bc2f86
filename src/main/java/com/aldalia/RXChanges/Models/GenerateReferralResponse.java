package com.aldalia.RXChanges.Models;

/**
 * Reply of the salesman profile/referral call. No caller reads its fields.
 */
public class GenerateReferralResponse {
}
