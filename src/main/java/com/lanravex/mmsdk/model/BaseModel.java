package com.lanravex.mmsdk.model;

/**
 * 模型基类
 */
public abstract class BaseModel {
}
