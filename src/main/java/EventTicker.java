public final class EventTicker implements Updatable, ConstantsHolder, Lifecycle
{
static int stepCount;
static int delayTimer;
public static int savedStage;
public static int savedIndex;
static boolean triggered;

// the short cast turns a '\uFFFF' entry into -1
static int readEntryFirst( int level, int index )
{
if( index == 0 )
	return ( short )"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt( level );
else if( index == 1 )
	return ( short )"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt( level );
else if( index == 2 )
	return ( short )"\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF".charAt( level );
else if( index == 3 )
	return ( short )"\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF".charAt( level );
else
	return -1;
}

static int readEntrySecond( int level, int index )
{
if( index == 0 )
	return ( short )"\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".charAt( level );
else if( index == 1 )
	return ( short )"\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF".charAt( level );
else if( index == 2 )
	return ( short )"\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF".charAt( level );
else if( index == 3 )
	return ( short )"\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF\uFFFF".charAt( level );
else
	return -1;
}

static boolean tickTimer()
{
if( --delayTimer == 0 )
{
delayTimer = 20;
boolean ended;
if( MenuState.mode == 8 )
{
ended = readEntryFirst( MenuState.level, ++stepCount ) == -1;
if( !ended )
	EffectPlayer.playEffect( 41 );
}
else
{
ended = readEntrySecond( MenuState.level, ++stepCount ) == -1;
if( !ended )
	EffectPlayer.playEffect( 43 );
}
if( ended )
	return true;
}
return false;
}

static void processStageEvent()
{
if( MenuState.mode == 7 )
{
if( tickTimer() )
	if( !triggered && MenuState.level == 0 )
	{
		triggered = true;
		AchievementChecker.unlock( 17 );
		delayTimer = 4;
	}
	else if( !triggered && MenuState.level == 1 )
	{
		triggered = true;
		AchievementChecker.unlock( 18 );
		delayTimer = 4;
	}
	else if( !triggered && MenuState.level == 2 )
	{
		triggered = true;
		AchievementChecker.unlock( 19 );
		delayTimer = 4;
	}
	else if( !triggered && MenuState.level == 3 )
	{
		triggered = true;
		AchievementChecker.unlock( 20 );
		delayTimer = 4;
	}
	else if( !triggered && MenuState.level == 4 )
	{
		triggered = true;
		AchievementChecker.unlock( 21 );
		delayTimer = 4;
	}
	else if( !triggered && MenuState.level == 5 )
	{
		triggered = true;
		AchievementChecker.unlock( 22 );
		delayTimer = 4;
	}
	else if( MenuState.level == 7 )
	{
		Config.set( 7 );
	}
	else
	{
		EffectPlayer.stopEffects();
	}
}
}

static void resetState()
{
Config.set( 0 );
MenuState.select( 0 );
}
}
