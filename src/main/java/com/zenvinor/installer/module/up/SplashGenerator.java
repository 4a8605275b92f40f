/*
 * Holds a splash page template and substitutes text for its ## placeholders. Each setter rewrites
 * every occurrence of its token in the buffer, so the setters may be called in any order, and
 * toString returns the text with all substitutions made so far.
 */
package com.zenvinor.installer.module.up;

/**
 * Fills the course title and coauthor placeholders of a splash page
 * template with the given text.
 */
public class SplashGenerator
{
    static String COURSE_TITLE_TEXT_1 = "##CourseTitleText1##";
    static String COURSE_TITLE_TEXT_2 = "##CourseTitleText2##";
    static String COAUTHOR = "##Coauthor##";

    StringBuffer template;
    
    public SplashGenerator(String template)
    {
        this.template = new StringBuffer(template);
    }//end constructor
    
    public void setCourseTitleText1(String courseTitleText1)
    {
        this.replace(COURSE_TITLE_TEXT_1, courseTitleText1);
    }//end setCourseTitleText1
    
    public void setCourseTitleText2(String courseTitleText2)
    {
        this.replace(COURSE_TITLE_TEXT_2, courseTitleText2);
    }//end setCourseTitleText2
    
    public void setCoauthor(String coauthor)
    {
        this.replace(COAUTHOR, coauthor);
    }//end setCoauthor    

    public void replace(String token, String value)
    {
        // Repeats single replacements until the token no longer appears anywhere in the buffer.
        while (template.toString().indexOf(token) != -1){
            this.replaceOne(token, value);
        }
    }//end replace
    
    private void replaceOne(String token, String value)
    {
        // Only the first occurrence is handled here; for "A##Coauthor##B" with value "X",
        // firstHalf is "A", secondHalf is "B" and the result is "AXB".
        int startIndex = template.toString().indexOf(token);
        int endIndex = startIndex + token.length();
        
        String firstHalf = template.toString().substring(0, startIndex);
        String secondHalf = template.toString().substring(endIndex);
                
        this.template = new StringBuffer(firstHalf);
        // StringBuffer.append writes the text "null" when value is null.
        this.template.append(value);
        this.template.append(secondHalf);
     }//end replaceOne
    
    public String toString(){
        return this.template.toString();
    }//end toString
    
}//end SplashGenerator
