package com.dravefen;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * RuntimeException의 Nested 구현 클래스
 * 에러를 처리하고자 하는 core exception(예를 들어. http관련, sql등) 등이 발생할 경우
 * 이 클래스로 래핑하여 사용자 정의 에러를 추가 구현한다.
 * 핵심 에러가 발생하였을 때, 예외처리를 필요없는 경우는, core exception을 생성하고,
 * 이를 다시금 이클래스로 래핑하면 사용자정의 예외처리를 할 수 있다.
 */
public class NestedRuntimeException extends RuntimeException
{
    /**
     * 중첩된 원인 에러의 출력 여부.
     * 시스템 속성 nestedprint=false 인 경우 원인 에러를 출력하지 않는다.
     */
    private static boolean isPrintNested = true;

    static
    {
        // This is read once, when the class loads, so setting the property later has no effect.
        // Only "false" (any case) turns printing off; any other value keeps it on.
        if ( System.getProperty("nestedprint", "true").equalsIgnoreCase("false") )
            isPrintNested = false;
    }

    /**
     * 처리하는 하위 예외에서 에러가 발생할 경우, 그 내용을 이 변수에 기록해둔다.
     */
    private Throwable previousThrowable = null;

    /** 생성자 */
    public NestedRuntimeException()
    {
        super();
    }

    /**
     * 생성자
     * @param msg 에러 메세지
     */
    public NestedRuntimeException(String msg)
    {
        super(msg);
    }

    /**
     * 생성자
     * @param cause 에러에 대한 Throwable 객체( 예외처리 객체 )
     */
    public NestedRuntimeException(Throwable cause)
    {
        super();
        // The cause is kept in this field, not passed to super, so the inherited stack trace
        // printing never shows it. The overrides below print it.
        this.previousThrowable =  cause;
    }

    /**
     * 생성자
     * @param msg 에러 메세지
     * @param cause 에러에 대한 Throwable 객체( 예외처리 객체 )
     */
    public NestedRuntimeException(String msg, Throwable cause)
    {
        super(msg);
        this.previousThrowable = cause;
    }

    /**
     * 중첩된 에러메세지을 출력한다.
     * nestedprint=false 가 설정되지 않은 경우 에러 출력시, 중첩된 정보도 함께 출력한다.
     */
    public void printStackTrace()
    {
        // The cause's trace goes to System.err after this exception's own trace, which is the same
        // stream the inherited method uses.
        super.printStackTrace();

        // 하위 이전 throwable정보가 있고 중첩에러 메세지 출력이 지정하였다면, 추가로 출력한다.
        if ( this.previousThrowable != null && this.isPrintNested == true )
        {
            System.err.println("cause by : ");
            this.previousThrowable.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream stream)
    {
        // This prints this exception first and then the cause, both to the given stream, so the
        // two traces stay together.
        super.printStackTrace(stream);

        // 하위 이전 throwable정보가 있고 중첩에러 메세지 출력이 지정하였다면, 추가로 출력한다.
        if ( this.previousThrowable != null && this.isPrintNested == true )
        {
            stream.println("cause by : ");
            this.previousThrowable.printStackTrace(stream);
        }
    }

    public void printStackTrace(PrintWriter stream)
    {
        super.printStackTrace(stream);

        // 하위 이전 throwable정보가 있고 중첩에러 메세지 출력이 지정하였다면, 추가로 출력한다.
        if ( this.previousThrowable != null && this.isPrintNested == true )
        {
            stream.println("cause by : ");
            this.previousThrowable.printStackTrace(stream);
        }
    }
}
