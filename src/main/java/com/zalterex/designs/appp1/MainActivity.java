/*
 * Builds the launcher's list in code from six title strings and, on a tap, starts the gallery at
 * the same index. GALLERIES and TITLES are parallel arrays. The adapter shows rows in TITLES
 * order, so a tapped row's position selects the class from GALLERIES. Both arrays must keep the
 * same length and order.
 */
package com.zalterex.designs.appp1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by their titles and opens the chosen one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private static final Class<?>[] GALLERIES = {
            Gallery46003.class, Gallery46004.class, Gallery46007.class,
            Gallery46009.class, Gallery46010.class, Gallery46011.class
    };
    private static final int[] TITLES = {
            R.string.Gallery46003_activity_title, R.string.Gallery46004_activity_title,
            R.string.Gallery46007_activity_title, R.string.Gallery46009_activity_title,
            R.string.Gallery46010_activity_title, R.string.Gallery46011_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each title resource is resolved once, so the adapter gets plain strings in TITLES order.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++)
        {
            titles[i] = getString(TITLES[i]);
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is the row index, which is also the index into GALLERIES; for example, row
        // 2 starts Gallery46007.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
