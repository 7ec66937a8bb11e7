/*
 * Stand-in for the SectionedRecyclerViewAdapter library (not served by the registries here):
 * a RecyclerView adapter that shows the item rows of its sections one after another.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the item rows of each section, back to back, with the section's index as view type;
 * unlike the library, there are no section headers, footers, loading, failed or empty states, or
 * hidden sections.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getContentItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return sections.indexOf(sectionAt(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType);
        return section.getItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(section.itemResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        section.onBindItemViewHolder(holder, position - start(section));
    }

    private Section sectionAt(int position) {
        for (Section section : sections) {
            if (position < section.getContentItemsTotal()) {
                return section;
            }
            position -= section.getContentItemsTotal();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int start(Section target) {
        int start = 0;
        for (Section section : sections) {
            if (section == target) {
                break;
            }
            start += section.getContentItemsTotal();
        }
        return start;
    }
}
