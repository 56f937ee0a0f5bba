/*
 * Queue status payload made of a queue time, the app being queued for and the customer's order
 * details. Every field, including those of both nested beans, has a getter and setter, so the
 * object can be built or changed in code as well as filled from a reply. No field has an
 * initializer, so both nested beans stay null until set.
 */
package com.evsalix.app.bean;

public class QueueStateResponse {

    /**
     * An int field defaults to 0 when never set, so a missing queueTime cannot be told apart from
     * a zero one.
     */
    private int queueTime;
    private AppBean app;
    private CustomerOrderVMBean customerOrderVM;

    public int getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(int queueTime) {
        this.queueTime = queueTime;
    }

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public CustomerOrderVMBean getCustomerOrderVM() {
        return customerOrderVM;
    }

    public void setCustomerOrderVM(CustomerOrderVMBean customerOrderVM) {
        this.customerOrderVM = customerOrderVM;
    }

    /**
     * Identifies the app by a uuid and a name; both strings stay null until set.
     */
    public static class AppBean {

        private String uuid;
        private String name;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Customer order details: a customer id and instance key as strings, plus three int counters.
     * The counters read 0 when unset, the same as a real zero.
     */
    public static class CustomerOrderVMBean {

        private String customerId;
        private String instanceKey;
        private int waitOrder;
        private int totalWaitOrder;
        private int waitMinutes;

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getInstanceKey() {
            return instanceKey;
        }

        public void setInstanceKey(String instanceKey) {
            this.instanceKey = instanceKey;
        }

        public int getWaitOrder() {
            return waitOrder;
        }

        public void setWaitOrder(int waitOrder) {
            this.waitOrder = waitOrder;
        }

        public int getTotalWaitOrder() {
            return totalWaitOrder;
        }

        public void setTotalWaitOrder(int totalWaitOrder) {
            this.totalWaitOrder = totalWaitOrder;
        }

        public int getWaitMinutes() {
            return waitMinutes;
        }

        public void setWaitMinutes(int waitMinutes) {
            this.waitMinutes = waitMinutes;
        }
    }
}
