/*
 * Holds one question and its answer as a serializable bean, set through the two setters and read
 * through the two getters; nothing checks or changes the text.
 */
package com.tc.beans;

import java.io.Serializable;

/**
 * One question of the help screen with its answer.
 */
public class HelpFAQs implements Serializable {

    private static final long serialVersionUID = -4826153720918459211L;

    private String question, answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
