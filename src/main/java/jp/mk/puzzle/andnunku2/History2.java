/*
 * Fixed undo stack of up to 1000 five-int records: push writes at current and raises last; pop
 * steps current back. clean resets both counters and NP.clicc.
 */
package jp.mk.puzzle.andnunku2;

class History2
{
	History2(Space p)
	{
		this.sp = p;
		clean();
	}

	public void clean()
	{
		last = current = 0;
		NP.clicc = 0;
	}
	public void push(int x,int y, int o,int a, int v)
	{
		// When full, further pushes are dropped silently.
		if(current >= history.length)
			return;
		history[current][0] = x;
		history[current][1] = y;
		history[current][2] = o;
		history[current][3] = a;
		history[current][4] = v;
		current++;
		NP.clicc =1;
		if(last < current)
			last = current;
	}
	public void pop()
	{
		if(current <= 0)
			return;
		current--;
		int x = history[current][0];
		int y = history[current][1];
		int o = history[current][2];
		int a = history[current][3];
		int v = history[current][4];
	}
	int history[][] = new int[1000][5];
	Space sp;
 	int current,last;
}
