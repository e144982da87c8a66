/*
 * Holds a reference to a UserData for the holder's lifetime.
 */
package com.tencent.gqq2010.core.im;

class UserDataHolder
{
	final UserData user;

	UserDataHolder(UserData user)
	{
		this.user = user;
	}
}
