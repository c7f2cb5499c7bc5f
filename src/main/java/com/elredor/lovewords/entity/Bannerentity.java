package com.elredor.lovewords.entity;

/**
 * Reply of wsqljsfBannerList; no screen reads its fields.
 */
public class Bannerentity {
}
