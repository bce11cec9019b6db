/*
 * Holds one application-detail record: a numeric type plus up to eight optional sections. Each
 * section is a nested class with its own timestamps and remarks. Every field starts at Java's
 * default value (0 for numbers, null for objects) except expend, which is set to false explicitly,
 * so a section that was never set reads as null rather than as an empty object. Nothing in the
 * bean links type to which section is filled, so whoever builds or reads it must keep the two
 * consistent. The nested classes are inner (non-static) classes, so creating one in code needs an
 * enclosing instance, as in outer.new ApplyAuth().
 */
package com.cysato.sjxc.entity;

import java.util.ArrayList;

public class ApplyDetailBean {
    /**
     * Stored and returned unchanged; no check ties this number to the sections below, and a value
     * never set reads as 0.
     */
    private int type;
    /**
     * Each section field is independent: setting one does not clear or replace any of the others,
     * so several can be non-null at once.
     */
    private ApplyAuth applyAuth;
    private CancelApply cancelApply;
    private RefuseAuth refuseAuth;
    private ObtainAuth obtainAuth;
    private AuthDelay authDelay;
    private AuthExpiry authExpiry;
    private FinishTask finishTask;
    private LeaseCancelTask leaseCancelTask;
    /**
     * A plain flag kept alongside the record; no method here reads it or changes any other field
     * because of it.
     */
    private boolean expend =false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ApplyAuth getApplyAuth() {
        return applyAuth;
    }

    public void setApplyAuth(ApplyAuth applyAuth) {
        this.applyAuth = applyAuth;
    }

    public CancelApply getCancelApply() {
        return cancelApply;
    }

    public void setCancelApply(CancelApply cancelApply) {
        this.cancelApply = cancelApply;
    }

    public RefuseAuth getRefuseAuth() {
        return refuseAuth;
    }

    public void setRefuseAuth(RefuseAuth refuseAuth) {
        this.refuseAuth = refuseAuth;
    }

    public ObtainAuth getObtainAuth() {
        return obtainAuth;
    }

    public void setObtainAuth(ObtainAuth obtainAuth) {
        this.obtainAuth = obtainAuth;
    }

    public AuthDelay getAuthDelay() {
        return authDelay;
    }

    public void setAuthDelay(AuthDelay authDelay) {
        this.authDelay = authDelay;
    }

    public AuthExpiry getAuthExpiry() {
        return authExpiry;
    }

    public void setAuthExpiry(AuthExpiry authExpiry) {
        this.authExpiry = authExpiry;
    }

    public FinishTask getFinishTask() {
        return finishTask;
    }

    public void setFinishTask(FinishTask finishTask) {
        this.finishTask = finishTask;
    }

    public LeaseCancelTask getLeaseCancelTask() {
        return leaseCancelTask;
    }

    public void setLeaseCancelTask(LeaseCancelTask leaseCancelTask) {
        this.leaseCancelTask = leaseCancelTask;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    /**
     * Being an inner class, each instance holds a hidden reference to the ApplyDetailBean that
     * created it; the same holds for the other seven section classes.
     */
    public class ApplyAuth{
        /**
         * An unset long here, as in every section, reads as 0, so a missing time cannot be told
         * apart from a stored 0.
         */
        private long applyTime;
        private String remark;
        private String name;
        private String phoneNum;
        private String identityNum;
        private String address;
        /**
         * The getter and setter pass this list reference through unchanged, so edits made through
         * getOtherPhoto change the list this object holds; it stays null until set.
         */
        private ArrayList<String> otherPhoto;
        private String video;
        private String frontPhoto;
        private String exteriorPhoto;

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getIdentityNum() {
            return identityNum;
        }

        public void setIdentityNum(String identityNum) {
            this.identityNum = identityNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getFrontPhoto() {
            return frontPhoto;
        }

        public void setFrontPhoto(String frontPhoto) {
            this.frontPhoto = frontPhoto;
        }

        public String getExteriorPhoto() {
            return exteriorPhoto;
        }

        public void setExteriorPhoto(String exteriorPhoto) {
            this.exteriorPhoto = exteriorPhoto;
        }

        public ArrayList<String> getOtherPhoto() {
            return otherPhoto;
        }

        public void setOtherPhoto(ArrayList<String> otherPhoto) {
            this.otherPhoto = otherPhoto;
        }
    }
    /**
     * CancelApply, AuthExpiry, FinishTask and LeaseCancelTask each carry a single long and nothing
     * else.
     */
    public class CancelApply{
        private long cancelTime;

        public long getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(long cancelTime) {
            this.cancelTime = cancelTime;
        }
    }
    public class RefuseAuth{
        private long refuseTime;
        /**
         * RefuseAuth and ObtainAuth each keep their own approveRemark; setting one does not affect
         * the other.
         */
        private String approveRemark;

        public long getRefuseTime() {
            return refuseTime;
        }

        public void setRefuseTime(long refuseTime) {
            this.refuseTime = refuseTime;
        }

        public String getApproveRemark() {
            return approveRemark;
        }

        public void setApproveRemark(String approveRemark) {
            this.approveRemark = approveRemark;
        }
    }
    public class ObtainAuth{
        private long passTime;
        /**
         * ObtainAuth and AuthDelay each have their own authStartDate and authOutTimeDate pair;
         * nothing copies or compares values between the two sections.
         */
        private long authStartDate;
        private long authOutTimeDate;
        private String approveRemark;

        public long getPassTime() {
            return passTime;
        }

        public void setPassTime(long passTime) {
            this.passTime = passTime;
        }

        public String getApproveRemark() {
            return approveRemark;
        }

        public void setApproveRemark(String approveRemark) {
            this.approveRemark = approveRemark;
        }

        public long getAuthStartDate() {
            return authStartDate;
        }

        public void setAuthStartDate(long authStartDate) {
            this.authStartDate = authStartDate;
        }

        public long getAuthOutTimeDate() {
            return authOutTimeDate;
        }

        public void setAuthOutTimeDate(long authOutTimeDate) {
            this.authOutTimeDate = authOutTimeDate;
        }
    }
    /**
     * Besides its delayTime and delayRemark, this section repeats the start and out-time fields,
     * so a reader after a delay must pick which section's dates to show.
     */
    public class AuthDelay{
        private long delayTime;
        private String delayRemark;
        private long authStartDate;
        private long authOutTimeDate;

        public long getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(long delayTime) {
            this.delayTime = delayTime;
        }

        public String getDelayRemark() {
            return delayRemark;
        }

        public void setDelayRemark(String delayRemark) {
            this.delayRemark = delayRemark;
        }

        public long getAuthStartDate() {
            return authStartDate;
        }

        public void setAuthStartDate(long authStartDate) {
            this.authStartDate = authStartDate;
        }

        public long getAuthOutTimeDate() {
            return authOutTimeDate;
        }

        public void setAuthOutTimeDate(long authOutTimeDate) {
            this.authOutTimeDate = authOutTimeDate;
        }
    }
    public class AuthExpiry{
        private long expiryTime;

        public long getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
        }
    }
    public class FinishTask{
        private long finishTime;

        public long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }
    }
    public class LeaseCancelTask{
        private long leaseCancelTime;

        public long getLeaseCancelTime() {
            return leaseCancelTime;
        }

        public void setLeaseCancelTime(long leaseCancelTime) {
            this.leaseCancelTime = leaseCancelTime;
        }
    }
}
