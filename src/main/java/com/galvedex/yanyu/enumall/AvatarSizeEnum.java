/*
 * Maps each avatar size to the lowercase string sent as its size value.
 */
package com.galvedex.yanyu.enumall;

/**
 * 头像尺寸 (avatar.php 的 size 参数)
 */
public enum AvatarSizeEnum {
	BIG("big"), MIDDLE("middle"), SMALL("small");

	private final String value;

	AvatarSizeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
