/*
 * ViewModel holding pager state in four LiveData fields: a current position, a portrait flag, a
 * second position and a changed flag. Only currentPosition is exposed as LiveData for observers;
 * the other three are read as plain values.
 */
package com.evnenix.facebook;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class VPagerAdapterModel extends ViewModel {
   private  MutableLiveData<Integer> currentPosition = new MutableLiveData<Integer>();
   private  MutableLiveData<Boolean> isOnPortrait = new MutableLiveData<Boolean>();
   private  MutableLiveData<Integer> position = new MutableLiveData<Integer>();
   private  MutableLiveData<Boolean> isChanged = new MutableLiveData<Boolean>();

    /**
     * Portrait starts true and changed starts false. Both positions start unset, so getPosition
     * and the current-position value are null until set.
     */
    public VPagerAdapterModel() {
        this.isOnPortrait.setValue(true);
        this.isChanged.setValue(false);
    }

    /**
     * LiveData.setValue must run on the main thread, so every setter here is main-thread only.
     */
    public  void setIsOnPortrait(boolean isOnPortrait){
        this.isOnPortrait.setValue(isOnPortrait);
    }
    public void setCurrentPosition(Integer currentPosition) {
        this.currentPosition.setValue(currentPosition);
    }
    public LiveData<Integer> getCurrentPosition(){
        return currentPosition;
    }
    public Boolean getIsOnPortrait() {
        return isOnPortrait.getValue();
    }
    public Boolean getIsChanged() {
        return isChanged.getValue();
    }
    public Integer getPosition() {
        return position.getValue();
    }
    public void setPosition(int position) {
        this.position.setValue(position);
    }

    public void setIsChanged(boolean isChanged) {
        this.isChanged.setValue(isChanged);
    }
}
