/*
 * Holds a return code, a success flag, two long time values and a nested Result that groups two
 * lists. Plain getters and setters store or return each field unchanged, and nothing ties one
 * field to another.
 */
package com.minelio.bean;

import java.util.List;

public class SquareParentingBean {
    /**
     * Fields are package-private, so classes in com.minelio.bean can set them without the setters.
     */
    long returnCode;

    /**
     * Boolean rather than boolean, so it is null until set. Unboxing that null in an if or a
     * boolean assignment throws NullPointerException.
     */
    Boolean success;

    Result result;

    /**
     * Both long time fields start at 0 and accept any value, and nothing here compares or orders
     * them.
     */
    long returnTime;

    long reveiveTime;
    public void setResult(Result result){
        this.result = result;
    }
    public Result getResult(){
        return this.result;
    }
    public void setReveiveTime(long reveiveTime){
        this.reveiveTime = reveiveTime;
    }
    public long getReveiveTime(){
        return this.reveiveTime;
    }
    public void setReturnCode(long returnCode){
        this.returnCode = returnCode;
    }
    public long getReturnCode(){
        return this.returnCode;
    }
    public void setReturnTime(long returnTime){
        this.returnTime = returnTime;
    }
    public long getReturnTime(){
        return this.returnTime;
    }
    public void setSuccess(Boolean success){
        this.success = success;
    }
    public Boolean getSuccess(){
        return this.success;
    }
    /**
     * A non-static inner class, so every Result needs an enclosing SquareParentingBean and is
     * created as outer.new Result(). Its two list fields stay null until set.
     */
    public  class  Result{
        List<RandomParentingKnowledgesBen> randomParentingKnowledges;
        List<SuperParentingKnowledgesBen> superParentingKnowledges;

        public List<RandomParentingKnowledgesBen> getRandomParentingKnowledges() {
            return randomParentingKnowledges;
        }

        public void setRandomParentingKnowledges(List<RandomParentingKnowledgesBen> randomParentingKnowledges) {
            this.randomParentingKnowledges = randomParentingKnowledges;
        }

        public List<SuperParentingKnowledgesBen> getSuperParentingKnowledges() {
            return superParentingKnowledges;
        }

        public void setSuperParentingKnowledges(List<SuperParentingKnowledgesBen> superParentingKnowledges) {
            this.superParentingKnowledges = superParentingKnowledges;
        }
    }

}
