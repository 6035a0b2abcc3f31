package me.torrenor.mobilecg.bean;

/*
    自定义
 */
public class JumpBackgroundCustom extends JumpItem {
}
