package com.elredor.lovewords.entity;

/**
 * Reply of abStatusVest; no screen reads its fields.
 */
public class AbStatusVestentity {
}
