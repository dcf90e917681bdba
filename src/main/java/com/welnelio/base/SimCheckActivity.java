package com.welnelio.base;

/**
 * Base of the screens that work with the bound SIM card. The SIM binding itself (T_System.IMSI)
 * is checked where a call is shown (CallStateListener); these screens only share the base.
 */
public class SimCheckActivity extends BaseActivity {
}
