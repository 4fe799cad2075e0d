package com.qualeno.taotie.fragment;

/**
 * 标识类，表明该类不统计PV
 *
 */
public interface ITaotieBlackListPV {

}
