/*
 * Lists the sura names in a list placed over the base layout, and a tapped row starts
 * SooraActivity with that row's name, audio file name and 1-based number as extras. setting()
 * starts SettingActivity.
 */
package com.zalvovo.jozeyekghoran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the suras; a tap opens SooraActivity, a button opens SettingActivity.
 */
public class MainActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view has no parent and goes in as child 0 of mDrawer_layout, which
        // MyActivity.onCreate sets, so super.onCreate must run first.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.main, null, false);
        mDrawer_layout.addView(contentView, 0);

        // Both arrays are indexed by the same list position, so they must share one order and
        // music must be at least as long as names.
        final String[] names = getResources().getStringArray(R.array.sura_names);
        final String[] music = getResources().getStringArray(R.array.sura_music);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_list, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SooraActivity.class);
                intent.putExtra("sea", names[position]);
                intent.putExtra("music", music[position]);
                // The id is one more than the position (row 1 gives "2"), the number DataBase
                // matches against the sura column.
                intent.putExtra("id", String.valueOf(position + 1));
                startActivity(intent);
            }
        });
    }

    /**
     * Its one View parameter is the form a layout's onClick attribute calls; the tests reach it by
     * clicking R.id.setting.
     */
    public void setting(View v) {
        startActivity(new Intent(this, SettingActivity.class));
    }
}
