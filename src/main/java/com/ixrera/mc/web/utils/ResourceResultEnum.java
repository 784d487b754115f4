/*
 * Defines the resource error outcomes, each a numeric code plus a user-facing Chinese message read
 * through the two getters. Every constant uses code 1, unlike the 0 that ResultVOUtil.success
 * sets, so outcomes differ only by constant and message, not by code.
 */
package com.ixrera.mc.web.utils;

public enum  ResourceResultEnum {
    CARD_NOT_EXIST(1,"板卡不存在"),
    CITY_NOT_EXIST(1,"城市不存在"),
    EMS_NOT_EXIST(1,"网管不存在"),
    NODE_NOT_EXIST(1,"网元不存在"),
    PORT_NOT_EXIST(1,"端口不存在"),
    RACK_NOT_EXIST(1,"机架不存在"),
    ROOM_NOT_EXIST(1,"机房不存在"),
    SHELF_NOT_EXIST(1,"机框不存在"),
    SLOT_NOT_EXIST(1,"机槽不存在"),
    SPECIALTY_NOT_EXIST(1,"专业不存在"),
    STATION_NOT_EXIST(1,"局站不存在"),
    VENDER_NOT_EXIST(1,"厂商不存在"),
    DATA_NOT_EXIST(1,"没有数据"),
    //1.检验专业是否能被删除
    UNABLE_DEL_SPECIALTY(1,"此专业正在被其他信息使用，无法删除！"),
    //2.检验网管是否能被删除
    UNABLE_DEL_EMS(1,"此网管正在被其他信息使用，无法删除！"),
    //3.检验厂商是否能被删除
    UNABLE_DEL_VENDER(1,"此厂商正在被其他信息使用，无法删除！"),
    //4.检验局站是否能被删除
    UNABLE_DEL_STATION(1,"此局站正在被其他信息使用，无法删除！"),
    //5.检验地市是否能被删除
    UNABLE_DEL_CITY(1,"此地市正在被其他信息使用，无法删除！"),
    //6.检验机房是否能被删除
    UNABLE_DEL_ROOM(1,"此机房正在被其他信息使用，无法删除！"),
    //7.名字存在
    INUSE_NAME(1,"名称已存在！"),
    //8.编码存在
    INUSE_CODE(1,"编码已存在！"),
    //1、错误板卡不存在
    CARDERROR_NOT_EXIST(1,"错误板卡不存在"),
    //2、错误网元不存在
    NODEERROR_NOT_EXIST(1,"错误网元不存在"),
    //3、错误端口不存在
    PORTERROR_NOT_EXIST(1,"错误端口不存在"),
  //4.错误局站不存在
    STATIONERROR_NOT_EXIST(1,"错误局站不存在"),
  //5.错误地市不存在
    REGIONERROR_NOT_EXIST(1,"错误地市不存在"),
  //6.错误机房不存在
    ROOMERROT_NOT_EXIST(1,"错误机房不存在")
    ;
    /**
     * Boxed Integer, matching the Integer code parameter of ResultVOUtil.error.
     */
    private Integer code;
    private String message;

    /**
     * Enum constructors are implicitly private, so the listed constants are the only code and
     * message pairs.
     */
    ResourceResultEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
