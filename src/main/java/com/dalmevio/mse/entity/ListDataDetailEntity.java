/*
 * Serializable flat record of seventeen String fields, including area, company, department and
 * user ids, several times, ip and price, each with one getter and one setter and no other logic.
 * Every value stays a String, so nothing here parses numbers or dates or checks ranges. Callers
 * that compare or compute with these values must convert them first, and any field that has not
 * been set reads null.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ListDataDetailEntity implements Serializable,ParserEntity {
    private String area;
    private String company_id;
    /**
     * create_time, input_date and update_time are separate strings, and no ordering between them
     * is enforced.
     */
    private String create_time;
    private String department;
    private String department_id;
    /**
     * dianji, jubao and luru are plain strings like the rest; nothing here restricts their
     * content.
     */
    private String dianji;
    private String document_id;
    private String input_date;
    /**
     * Stored unchecked, so any string is accepted, an empty one included.
     */
    private String ip;
    private String jubao;
    private String login_category;
    private String luru;
    /**
     * Kept as text, so a value such as "12.50" is stored exactly as received, and sorting prices
     * as strings puts "100" before "20" because the comparison goes character by character.
     */
    private String price;
    private String terminal;
    private String update_time;
    private String user_id;
    private String username;

    public String getArea() {
        return this.area;
    }

    public String getCompany_id() {
        return this.company_id;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getDepartment() {
        return this.department;
    }

    public String getDepartment_id() {
        return this.department_id;
    }

    public String getDianji() {
        return this.dianji;
    }

    public String getDocument_id() {
        return this.document_id;
    }

    public String getInput_date() {
        return this.input_date;
    }

    public String getIp() {
        return this.ip;
    }

    public String getJubao() {
        return this.jubao;
    }

    public String getLogin_category() {
        return this.login_category;
    }

    public String getLuru() {
        return this.luru;
    }

    public String getPrice() {
        return this.price;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public String getUpdate_time() {
        return this.update_time;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public void setDianji(String dianji) {
        this.dianji = dianji;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public void setInput_date(String input_date) {
        this.input_date = input_date;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setJubao(String jubao) {
        this.jubao = jubao;
    }

    public void setLogin_category(String login_category) {
        this.login_category = login_category;
    }

    public void setLuru(String luru) {
        this.luru = luru;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
