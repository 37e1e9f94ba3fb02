package com.ixrorix.plamreading.entity;

/**
 * Patch information; held in Constants.sTinkerEntity.
 */
public class TinkerEntity extends BaseEntity {
}
