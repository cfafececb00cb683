/*
 * Holds six integer tallies, one per order stage from pending through cancelled, exposed through
 * plain getters and setters with no other logic.
 */
package com.jalriza.component_base.entity.order;

public class ReceiveOrderCount {
    /**
     * Primitive ints, so any tally that is never set reads as 0 rather than null.
     */
    private int pending;
    private int serviceStarted;
    private int serviceEnded;
    private int completed;
    private int settled;
    private int cancelled;

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getServiceStarted() {
        return serviceStarted;
    }

    public void setServiceStarted(int serviceStarted) {
        this.serviceStarted = serviceStarted;
    }

    public int getServiceEnded() {
        return serviceEnded;
    }

    public void setServiceEnded(int serviceEnded) {
        this.serviceEnded = serviceEnded;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getSettled() {
        return settled;
    }

    public void setSettled(int settled) {
        this.settled = settled;
    }

    public int getCancelled() {
        return cancelled;
    }

    public void setCancelled(int cancelled) {
        this.cancelled = cancelled;
    }
}
