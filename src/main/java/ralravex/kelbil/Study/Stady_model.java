/*
 * Holds one study-card row: the discipline name, credit, ball, mark, pass date and semester
 * number. Every field is text as received from the server except the int semester. The two
 * fragments fill every field except fio.
 */
package ralravex.kelbil.Study;

import java.io.Serializable;

/**
 * Every field is a String or an int, so an instance can be serialized with no extra code.
 */
public class Stady_model implements Serializable {
    String disciplina;
    String kredit;
    String ball;
    String mark;
    String data_pass;
    String fio;
    private int semester;

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setKredit(String kredit) {
        this.kredit = kredit;
    }

    public String getKredit() {
        return kredit;
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public String getBall() {
        return ball;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public void setData_pass(String data_pass) {
        this.data_pass = data_pass;
    }

    public String getData_pass() {
        return data_pass;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public String getFio() {
        return fio;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    public int getSemester() {
        return semester;
    }
}
