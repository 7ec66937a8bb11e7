/*
 * RecyclerView adapter that binds each DescribeIssue into three text views: the problem, a
 * combined since and severity line, and the description. It attaches no listeners, so the rows are
 * display only. The list is the caller's own, held by reference.
 */
package com.alvavik.doctor.doctorsapp.healthseekermodule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.healthseekermodule.models.DescribeIssue;

import java.util.ArrayList;

/**
 * One row per problem of the health-seeker form. It shows the caller's own list, so adding to that
 * list and notifying is enough to refresh.
 */
public class DescribePresentIssueAdapter extends RecyclerView.Adapter<DescribePresentIssueAdapter.IssueHolder> {
    private final Context context;
    private final ArrayList<DescribeIssue> issues;

    public DescribePresentIssueAdapter(Context context, ArrayList<DescribeIssue> issues) {
        this.context = context;
        this.issues = issues;
    }

    static class IssueHolder extends RecyclerView.ViewHolder {
        TextView problem, details, description;

        IssueHolder(View view) {
            super(view);
            problem = view.findViewById(R.id.txt_problem);
            details = view.findViewById(R.id.txt_problem_details);
            description = view.findViewById(R.id.txt_problem_description);
        }
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        return new IssueHolder(LayoutInflater.from(context).inflate(R.layout.row_describe_issue, parent, false));
    }

    @Override
    public void onBindViewHolder(IssueHolder holder, int position) {
        DescribeIssue issue = issues.get(position);
        holder.problem.setText(issue.getProblem());
        // For example, since "2 weeks" and severity "Mild" give "Since: 2 weeks   Severity: Mild";
        // string concatenation prints a null field as "null".
        holder.details.setText("Since: " + issue.getSince() + "   Severity: " + issue.getSeverity());
        holder.description.setText(issue.getDescription());
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so items the caller adds count after it notifies.
        return issues.size();
    }
}
