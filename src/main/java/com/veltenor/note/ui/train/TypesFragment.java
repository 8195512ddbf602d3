/*
 * Builds a plain vertical list of categories for one page of the category dialog, without a layout
 * file. newInstance packs the categories, the preselected index and the page type into the
 * arguments. onCreateView unpacks them into a TrainTypesAdapter and, on each tap, moves the mark
 * to the tapped row and posts that row's category on the event bus.
 */
package com.veltenor.note.ui.train;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.event.CateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.ui.train.adapter.TrainTypesAdapter;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of bookkeeping categories in the category dialog; the chosen one is marked and posted as a
 * CateEvent (the screen that opened the dialog takes it and closes the dialog).
 */
public class TypesFragment extends Fragment {

    /**
     * Argument keys written in newInstance and read back in onCreateView.
     */
    private static final String ARG_CATES = "cates";
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_TYPE = "type";

    /**
     * selected: the index of the current category, -1 for none; type: the dialog's page (1, categories).
     */
    public static TypesFragment newInstance(List<TrainDaoDaoWrapper.CateEntity> cates, int selected, int type) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because the bundle needs a Serializable list; null becomes
        // empty, so newInstance never stores a null list.
        args.putSerializable(ARG_CATES, cates == null ? new ArrayList<>() : new ArrayList<>(cates));
        args.putInt(ARG_SELECTED, selected);
        args.putInt(ARG_TYPE, type);
        TypesFragment fragment = new TypesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An unchecked cast of the ArrayList that newInstance stored under this key.
        List<TrainDaoDaoWrapper.CateEntity> cates = (List<TrainDaoDaoWrapper.CateEntity>) requireArguments().getSerializable(ARG_CATES);
        final TrainTypesAdapter adapter = new TrainTypesAdapter(cates);
        // Written straight into the field before the list is attached, so the first bind shows it;
        // -1, also the default when the key is absent, marks nothing.
        adapter.selectedPosition = requireArguments().getInt(ARG_SELECTED, -1);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The mark moves first, then the event carries the same row's item.
            adapter.setSelectedPosition(position);
            EventBusHelper.post(new CateEvent(adapter.getData().get(position)));
        });
        // Created in code as the whole view; both it and its layout manager take the inflater's
        // context.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
