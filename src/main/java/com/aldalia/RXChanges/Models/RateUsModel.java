package com.aldalia.RXChanges.Models;

/**
 * Reply of the app rating call. No caller reads its fields.
 */
public class RateUsModel {
}
