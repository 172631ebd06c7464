/*
 * Binds a fixed list of Task items to item_task rows and reports taps through the onTaskClick
 * callback given at construction. The list cannot change afterwards, since no method replaces it.
 */
package com.evtalix.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtalix.app.databinding.ItemTaskBinding
import com.evtalix.app.models.Task

/**
 * One item_task row per task; a tap on the row or on its start button hands the task to
 * onTaskClick.
 */
class TaskAdapter(
    private val tasks: List<Task>,
    private val onTaskClick: (Task) -> Unit
) : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

    class TaskViewHolder(val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        return TaskViewHolder(ItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = tasks[position]
        with(holder.binding) {
            taskIcon.setImageResource(task.iconResId)
            taskTitle.text = task.title
            taskDescription.text = task.description
            // Spin and mystery box tasks list 0: their reward is drawn at random.
            taskReward.text = if (task.reward > 0) "+${task.reward} \uD83D\uDC8E" else "Random \uD83D\uDC8E"
            // Listeners are set on every bind, so a recycled row always reports the task it
            // currently shows.
            root.setOnClickListener { onTaskClick(task) }
            startTaskButton.setOnClickListener { onTaskClick(task) }
        }
    }

    override fun getItemCount(): Int = tasks.size
}
