package com.daltedex.dialer.base.account;

/** Hears of changes to the account; AccountUtil keeps the registered ones. */
public interface IAccountListener
{
}
