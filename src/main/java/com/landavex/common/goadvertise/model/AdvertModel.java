/*
 * Empty model class with no fields or methods.
 */
package com.landavex.common.goadvertise.model;

public class AdvertModel {
}
