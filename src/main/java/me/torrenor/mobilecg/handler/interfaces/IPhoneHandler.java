/*
 * Contract that reports two int CPU capacities, one of them local.
 */
package me.torrenor.mobilecg.handler.interfaces;

/**
 *  电话加载的一些CPU特性
 */
public interface IPhoneHandler {

    int getCpuCapacity();

    int getLocalCpuCapacity();
}
