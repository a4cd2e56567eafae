/*
 * Shows items by Name in an AlertDialog with a search box that narrows the list as the user types,
 * and hands the tapped item to the bound listener. A listener must be bound with
 * bindOnSpinerListener before a row is tapped, since the tap calls it directly. Each
 * showSpinerDialog call builds a fresh dialog that starts again from the full item list.
 */
package com.edu.pocapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * A titled, searchable list; the picked item goes to the bound OnSpinerItemClick.
 */
public class SpinnerDialog {
    private final Activity context;
    private final ArrayList<ListModelForSingleSelect> items;
    private final String title;
    private OnSpinerItemClick onSpinerItemClick;

    public SpinnerDialog(Activity context, ArrayList<ListModelForSingleSelect> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void showSpinerDialog() {
        View view = context.getLayoutInflater().inflate(R.layout.dailog_layout, null);
        ((TextView) view.findViewById(R.id.spinerTitle)).setText(title);
        // shown mirrors the adapter row for row, so a tapped position indexes the matching model;
        // the filter always rebuilds both together.
        final ArrayList<ListModelForSingleSelect> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.custom_sp2, R.id.text1, new ArrayList<String>());
        for (ListModelForSingleSelect item : shown) {
            adapter.add(item.Name);
        }
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        ((EditText) view.findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.clear();
                adapter.clear();
                for (ListModelForSingleSelect item : items) {
                    // Matching is a case-insensitive substring test on Name, so empty search text
                    // keeps every item.
                    if (item.Name.toLowerCase().contains(s.toString().toLowerCase())) {
                        shown.add(item);
                        adapter.add(item.Name);
                    }
                }
            }
        });
        list.setOnItemClickListener((parent, v, position, id) -> {
            dialog.dismiss();
            try {
                // The dialog is already dismissed, and a ParseException from the listener is only
                // printed.
                onSpinerItemClick.onClick(shown.get(position));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
        // The close view dismisses without calling the listener.
        view.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
