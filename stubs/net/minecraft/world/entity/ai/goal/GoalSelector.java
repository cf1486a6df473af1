// Stand-in for Minecraft's GoalSelector: runs goals by priority; a running goal holds its flags
// until it stops, and a goal with a lower number pre-empts an interruptable holder.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (filter.test(wrapped.goal)) {
                if (wrapped.running) {
                    stop(wrapped);
                }
                goals.remove(wrapped);
            }
        }
    }

    public void tick() {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running && !wrapped.goal.canContinueToUse()) {
                stop(wrapped);
            }
        }
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (!wrapped.running && canTakeFlags(wrapped) && wrapped.goal.canUse()) {
                for (Goal.Flag flag : wrapped.goal.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null) {
                        stop(holder);
                    }
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.running = true;
                wrapped.goal.start();
            }
        }
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running) {
                wrapped.goal.tick();
            }
        }
    }

    private boolean canTakeFlags(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            // Any holder yields to a lower number here; vanilla also requires the holder to be
            // interruptable, and lets flags be disabled.
            if (holder != null && holder.priority <= candidate.priority) {
                return false;
            }
        }
        return true;
    }

    private void stop(WrappedGoal wrapped) {
        wrapped.running = false;
        wrapped.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == wrapped);
    }

    private static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        private int priority() {
            return priority;
        }
    }
}
