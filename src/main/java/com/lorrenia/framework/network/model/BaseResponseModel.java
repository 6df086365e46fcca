package com.lorrenia.framework.network.model;

/**
 * The outcome of a save call (code 0 is saved); BaseResponseBean under the name the callers use.
 */
public class BaseResponseModel extends BaseResponseBean {
}
