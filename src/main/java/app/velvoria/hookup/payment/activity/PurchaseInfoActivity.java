/*
 * Shows one purchase's payment date in a single TextView built in code, taking the PurchaseItem
 * from the intent's "PURCHASE_INFO" serializable extra.
 */
package app.velvoria.hookup.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.velvoria.hookup.payment.model.PurchaseItem;

/**
 * One past purchase, handed in the extra "PURCHASE_INFO" (PurchaseListAdapter): its date.
 */
public class PurchaseInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseItem item = (PurchaseItem) getIntent().getSerializableExtra("PURCHASE_INFO");
        TextView date = new TextView(this);
        // Without the extra the screen shows empty text instead of failing.
        date.setText(item == null ? "" : item.payment_date);
        setContentView(date);
    }
}
