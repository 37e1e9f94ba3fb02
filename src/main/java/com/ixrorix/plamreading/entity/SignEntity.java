package com.ixrorix.plamreading.entity;

/**
 * Check-in reply; held in Constants.sSignEntity.
 */
public class SignEntity extends BaseEntity {
}
