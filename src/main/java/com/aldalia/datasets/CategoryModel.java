/*
 * Empty data class that declares no fields or methods.
 */
package com.aldalia.datasets;

public class CategoryModel {
}
