package com.daltedex.smartdialer.v6;

import com.daltedex.smartdialer.TPBaseActivity;

/** The main tab screen. The tabs themselves are not part of this code: a plain screen that opens. */
public class TPDTabActivity extends TPBaseActivity
{
}
