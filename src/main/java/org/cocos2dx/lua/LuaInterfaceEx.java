package org.cocos2dx.lua;

/*
*	扩展接口 基类
*
*/
public class LuaInterfaceEx
{
	//获取数据 接口1
	public static String getInterFace1(){return "";}
	//处理数据 接口1
	public static int handleInterFace1(String str){return 0;}

	//获取数据 接口2
	public static String getInterFace2(){return "";}
	//处理数据 接口2
	public static int handleInterFace2(String str){return 0;}

	//获取数据 接口3
	public static String getInterFace3(){return "";}
	//处理数据 接口3
	public static int handleInterFace3(String str){return 0;}

	//获取数据 接口4
	public static String getInterFace4(){return "";}
	//处理数据 接口4
	public static int handleInterFace4(String str){return 0;}

	//获取数据 接口5
	public static String getInterFace5(){return "";}
	//处理数据 接口5
	public static int handleInterFace5(String str){return 0;}

	//获取数据 接口6
	public static String getInterFace6(){return "";}
	//处理数据 接口6
	public static int handleInterFace6(String str){return 0;}

	//获取数据 接口7
	public static String getInterFace7(){return "";}
	//处理数据 接口7
	public static int handleInterFace7(String str){return 0;}

	//获取数据 接口8
	public static String getInterFace8(){return "";}
	//处理数据 接口8
	public static int handleInterFace8(String str){return 0;}

	//获取数据 接口9
	public static String getInterFace9(){return "";}
	//处理数据 接口9
	public static int handleInterFace9(String str){return 0;}



}
