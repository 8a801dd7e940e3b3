/*
 * Builds the dashboard grid: its adapter rereads the class list for the count and on each bind,
 * turning each entry into an explicit intent that both labels the tile and is started on tap.
 */
package com.mivorio.dev623845.app678814;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen listing one tile per entry of getActivityClasses(); a tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede findViewById, as the recycler only exists once setupContentView has
        // inflated photo_index_main.
        initializeActivity();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter());
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Both this and onBindViewHolder read the same resource array, so they agree on its
            // length.
            return getActivityClasses().length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass serves as the holder; the
            // tile view itself is the TextView bound below.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An entry such as Gallery106561 becomes
            // com.mivorio.dev623845.app678814.Gallery106561, as the tile test expects.
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + getActivityClasses()[position]);
            TextView tile = (TextView) holder.itemView;
            // The label is the one the manifest gives the resolved activity.
            tile.setText(getPackageManager().resolveActivity(intent, 0).loadLabel(getPackageManager()));
            // A recycled tile gets a new listener here, replacing the one for its previous
            // position.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}
