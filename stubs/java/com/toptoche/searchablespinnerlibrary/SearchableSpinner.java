/*
 * Stand-in for the toptoche SearchableSpinner (not served here): a Spinner whose tap opens a
 * dialog listing the adapter's items with a search field above them; typing narrows the list
 * (case-insensitive) and tapping an item selects it in the spinner.
 */
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {
    private String title = "";
    private String positiveButton = null;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String strTitle) {
        title = strTitle;
    }

    public void setPositiveButton(String strPositiveButtonText) {
        positiveButton = strPositiveButtonText;
    }

    @Override
    public boolean performClick() {
        final SpinnerAdapter adapter = getAdapter();
        if (adapter == null || !isEnabled()) {
            return false;
        }
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText search = new EditText(getContext());
        search.setHint("Cari...");
        search.setSingleLine(true);
        final ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        saring("", labels, shown, listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(content);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, null);
        }
        final AlertDialog dialog = builder.create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saring(s.toString(), labels, shown, listAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shown.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    private static void saring(String query, List<String> labels, List<Integer> shown, ArrayAdapter<String> listAdapter) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        List<String> visible = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            // A match can fall anywhere inside the label. The library filters through
            // ArrayAdapter's filter, which matches only at the start of the label or at the start
            // of one of its words.
            if (labels.get(i).toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(i);
                visible.add(labels.get(i));
            }
        }
        listAdapter.clear();
        listAdapter.addAll(visible);
    }
}
