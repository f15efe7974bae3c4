/*
 * Adds no code of its own; every behavior comes from TransferActivity.
 */
package app.velvoria.hookup;

import app.velvoria.hookup.basic.splash.activity.TransferActivity;

public class DispatcherActivity extends TransferActivity {
}
