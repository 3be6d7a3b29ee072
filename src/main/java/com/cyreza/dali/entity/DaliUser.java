/*
 * Serializable user record with public id, username, password, phone and send fields.
 */
package com.cyreza.dali.entity;

import java.io.Serializable;

public class DaliUser implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String username;
	public String password;
	public String phone;
	public String send;
}
