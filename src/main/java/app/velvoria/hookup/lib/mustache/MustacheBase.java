package app.velvoria.hookup.lib.mustache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.mustache.listener.OnMustacheDataPickedListener;

/**
 * An option dictionary of a profile field (key to label) with its current selection and a picker.
 * A single-choice field stores one key; a multi-choice field stores the sum of its keys, which are
 * then powers of two, so that the sum tells the keys apart.
 */
public abstract class MustacheBase {
    /** The current value: one key, keys joined with ",", or a sum of keys. */
    public String selected;

    /** The entries in their order. */
    public abstract Map<String, String> getCacheDataMap();

    /** The label of a key, or "" for an unknown key. */
    public String getData(String key) {
        String label = key == null ? null : getCacheDataMap().get(key);
        return label == null ? "" : label;
    }

    /** The label(s) of the current selection. */
    public String getData() {
        return getData(selected, 0, "");
    }

    /** The label(s) of the current selection; type 1 joins several labels with ", ". */
    public String getData(int type) {
        return getData(selected, type, "");
    }

    public String getData(String key, int type) {
        return getData(key, type, "");
    }

    /** The label(s) of a value (a key, keys joined with "," or a sum of keys), or def. */
    public String getData(String value, int type, String def) {
        List<String> labels = labelsOf(value);
        return labels.isEmpty() ? def : TextUtils.join(type == 1 ? ", " : ",", labels);
    }

    /** The label of a key, or def when the key is unknown. */
    public String getSourceData(String key, String def) {
        String label = getData(key);
        return TextUtils.isEmpty(label) ? def : label;
    }

    /** The labels of the keys in a sum of keys, joined with separator; def when there are none. */
    public String getAllMustacheDataSingleLine(int total, String separator, String def) {
        List<String> labels = labelsOf(String.valueOf(total));
        return labels.isEmpty() ? def : TextUtils.join(separator, labels);
    }

    public String getMustacheDataStrAll(int total, String separator, String def) {
        return getAllMustacheDataSingleLine(total, separator, def);
    }

    /** Whether a value stands for "leave this blank" (or is empty). */
    public boolean isBlank(String key) {
        return TextUtils.isEmpty(key) || getData(key).toLowerCase().contains(blankLabel());
    }

    /** Whether a value is the "other" entry (or empty). */
    public boolean isOther(String key) {
        return TextUtils.isEmpty(key) || getData(key).equalsIgnoreCase("other");
    }

    private static String blankLabel() {
        return app.velvoria.hookup.lib.app.App.getInstance().getString(R.string.leave_this_blank).toLowerCase();
    }

    /** The labels of a value: keys joined with ",", one key, or else a sum of power-of-two keys. */
    private List<String> labelsOf(String value) {
        List<String> labels = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return labels;
        }
        Map<String, String> data = getCacheDataMap();
        if (value.contains(",") || data.containsKey(value)) {
            for (String key : value.split(",")) {
                if (data.containsKey(key.trim())) {
                    labels.add(data.get(key.trim()));
                }
            }
            return labels;
        }
        long total;
        try {
            total = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return labels;
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                long key = Long.parseLong(entry.getKey());
                if (key > 0 && (total & key) == key) {
                    labels.add(entry.getValue());
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return labels;
    }

    /** Whether a key is part of the current selection. */
    private boolean isSelected(String key) {
        if (TextUtils.isEmpty(selected)) {
            return false;
        }
        return labelsOf(selected).contains(getCacheDataMap().get(key));
    }

    public void showDataPickDialog(FragmentManager fm, int titleRes, boolean isMultiSelect, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fm, titleRes, isMultiSelect, listener, 0, false, true);
    }

    /**
     * Shows the options; a single-choice pick closes the picker at once, a multi-choice picker takes
     * at most selectMaximum entries (0: no limit) and hands them back on OK.
     */
    public void showDataPickDialog(FragmentManager fm, int titleRes, boolean isMultiSelect, OnMustacheDataPickedListener listener,
                                   int selectMaximum, boolean isGold, boolean cancelable) {
        PickDialogFragment dialog = new PickDialogFragment();
        dialog.mustache = this;
        dialog.titleRes = titleRes;
        dialog.multi = isMultiSelect;
        dialog.maximum = selectMaximum;
        dialog.listener = listener;
        dialog.setCancelable(cancelable);
        dialog.show(fm, "MustacheDataPickDialog");
    }

    /** The picker of showDataPickDialog. */
    public static class PickDialogFragment extends DialogFragment {
        MustacheBase mustache;
        int titleRes;
        boolean multi;
        int maximum;
        OnMustacheDataPickedListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mustache == null) {
                // recreated by the system without its caller: nothing to pick for
                setShowsDialog(false);
                dismiss();
                return new Dialog(getActivity());
            }
            final List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(mustache.getCacheDataMap().entrySet());
            String[] labels = new String[entries.size()];
            final boolean[] checked = new boolean[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                labels[i] = entries.get(i).getValue();
                checked[i] = mustache.isSelected(entries.get(i).getKey());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(titleRes);
            if (multi) {
                builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        int count = 0;
                        for (boolean c : checked) {
                            count += c ? 1 : 0;
                        }
                        if (isChecked && maximum > 0 && count > maximum) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Map.Entry<String, String>> picked = new ArrayList<Map.Entry<String, String>>();
                        for (int i = 0; i < entries.size(); i++) {
                            if (checked[i]) {
                                picked.add(entries.get(i));
                            }
                        }
                        deliver(picked);
                    }
                });
            } else {
                int current = -1;
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        current = i;
                        break;
                    }
                }
                builder.setSingleChoiceItems(labels, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Map.Entry<String, String>> picked = new ArrayList<Map.Entry<String, String>>();
                        picked.add(entries.get(which));
                        dialog.dismiss();
                        deliver(picked);
                    }
                });
            }
            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.back();
            }
        }

        private void deliver(List<Map.Entry<String, String>> picked) {
            Set<Map.Entry<String, String>> set = new LinkedHashSet<Map.Entry<String, String>>(picked);
            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            int total = 0;
            for (Map.Entry<String, String> entry : picked) {
                keys.add(entry.getKey());
                values.add(entry.getValue());
                try {
                    total += Integer.parseInt(entry.getKey());
                } catch (NumberFormatException ignored) {
                }
            }
            if (listener != null) {
                listener.onMustacheDataPicked(set, TextUtils.join(",", keys), TextUtils.join(",", values), total);
            }
        }
    }

    /** The label of a key, or def when the key is unknown. */
    public String getData(String key, String def) {
        return getSourceData(key, def);
    }
}
