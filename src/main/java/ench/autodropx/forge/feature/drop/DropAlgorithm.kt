/*
 * Plans the shortest sequence of slot clicks that throws away exactly drop items from a stack of
 * total, without leaving fewer than minKeep in the slot. solve runs a breadth-first search over
 * State triples, expanding each with generateNextStates and filtering with isValidState. Since
 * slot, hand and dropped always sum to total and dropped is capped at drop, the state space is
 * finite and the search ends. The returned Solution holds the DropManager.Action list for the
 * caller to execute.
 */
package ench.autodropx.forge.feature.drop

import ench.autodropx.forge.AutoDropXForge

/**
 * 智能堆叠丢弃算法
 * 使用BFS算法求最小操作次数
 */
object DropAlgorithm {

    // 状态数据类：SLOT + HAND + DROPPED
    data class State(val slotItems: Int, val handItems: Int, val dropped: Int) {
        override fun toString(): String {
            return "SLOT: $slotItems, HAND: $handItems, DROPPED: $dropped"
        }
    }

    // 操作数据类
    data class Operation(
        val action: DropManager.Action,
        val name: String,
        val description: String
    )

    // 解决方案数据类
    data class Solution(
        val operations: List<Operation>,
        val steps: Int
    ) {
        fun printSolution() {
            AutoDropXForge.logger.debug("最小操作次数: {}", steps)
            AutoDropXForge.logger.debug("操作序列:")
            operations.forEachIndexed { index, op ->
                AutoDropXForge.logger.debug("{}. {}: {}", index + 1, op.name, op.description)
            }
        }
    }

    fun solve(total: Int, drop: Int, minKeep: Int): Solution? {
        // Rejects requests that would empty the slot or drop nothing; a total minus drop below
        // minKeep passes this check but makes the goal unreachable, so solve returns null at the
        // end instead.
        if (drop >= total || drop <= 0) return null // 不能丢所有物品

        // 初始状态
        val initialState = State(total, 0, 0)
        
        // BFS队列
        val queue = ArrayDeque<Pair<State, List<Operation>>>()
        // States are marked visited when enqueued, not when dequeued, so each state is queued at
        // most once and the first path to reach it, which is a shortest one, is kept.
        val visited = mutableSetOf<State>()
        
        queue.add(Pair(initialState, emptyList()))
        visited.add(initialState)

        while (queue.isNotEmpty()) {
            val (currentState, operations) = queue.removeFirst()

            // 检查是否达到目标状态：DROPPED == 丢弃数，HAND为空，SLOT剩余物品 == 总数-丢弃数
            if (currentState.dropped == drop &&
                currentState.handItems == 0 &&
                currentState.slotItems == total - drop
            ) {
                // Breadth-first order makes this the fewest-step plan; e.g. total 10, drop 5,
                // minKeep 0 is solved by TAKE_HALF (slot 5, hand 5) then DROP_HAND, two steps.
                return Solution(operations, operations.size)
            }

            // 生成所有可能的下一个状态
            val nextStates = generateNextStates(currentState, total, drop, minKeep)

            for ((nextState, operation) in nextStates) {
                if (nextState !in visited && isValidState(nextState, total, drop, minKeep)) {
                    visited.add(nextState)
                    // Each entry carries its own path, built as a new list by appending to the
                    // parent's list.
                    queue.add(Pair(nextState, operations + operation))
                }
            }
        }

        return null // 无解
    }

    /**
     * 生成所有可能的下一个状态
     */
    private fun generateNextStates(
        state: State, 
        total: Int, 
        drop: Int, 
        minKeep: Int
    ): List<Pair<State, Operation>> {
        val nextStates = mutableListOf<Pair<State, Operation>>()

        // 1. 空手右键SLOT：从SLOT取出超出保留数量部分的一半到HAND
        if (state.handItems == 0 && state.slotItems > minKeep) {
            // Takes the upper half of the surplus above minKeep: with slot 7 and minKeep 2, (7 - 2
            // + 1) / 2 = 3 go to hand and 4 remain.
            val takeItems = (state.slotItems - minKeep + 1) / 2
            val newState = State(
                state.slotItems - takeItems,
                takeItems,
                state.dropped
            )
            nextStates.add(
                Pair(
                    newState, Operation(
                        DropManager.Action.TAKE_HALF,
                        "空手右键SLOT",
                        "从SLOT取出${takeItems}个物品到手上"
                    )
                )
            )
        }

        // 2. 手持右键SLOT：HAND其中一个物品进入SLOT
        if (state.handItems > 0) {
            val newState = State(
                state.slotItems + 1,
                state.handItems - 1,
                state.dropped
            )
            nextStates.add(
                Pair(
                    newState, Operation(
                        DropManager.Action.PLACE_INTO_SLOT,
                        "手持右键SLOT",
                        "将手上一个物品放入SLOT"
                    )
                )
            )
        }

        // 3. 手持左键外面：扔出HAND上所有的物品
        if (state.handItems > 0) {
            // Dropping the whole hand can overshoot drop; such states are discarded by
            // isValidState rather than here.
            val newState = State(
                state.slotItems,
                0,
                state.dropped + state.handItems
            )
            nextStates.add(
                Pair(
                    newState, Operation(
                        DropManager.Action.DROP_HAND,
                        "手持左键外面",
                        "扔出手上所有${state.handItems}个物品"
                    )
                )
            )
        }

        // 4. 空手按Q：扔掉一个SLOT的物品
        if (state.handItems == 0 && state.slotItems > minKeep) {
            // With total 10, drop 3, minKeep 0, taking half would put 5 in hand and overshoot, so
            // the shortest plan is three of these single drops.
            val newState = State(
                state.slotItems - 1,
                0,
                state.dropped + 1
            )
            nextStates.add(
                Pair(
                    newState, Operation(
                        DropManager.Action.DROP_SLOT,
                        "空手按Q",
                        "从SLOT扔出1个物品"
                    )
                )
            )
        }


        return nextStates
    }

    /**
     * 验证状态是否有效
     */
    private fun isValidState(state: State, total: Int, drop: Int, minKeep: Int): Boolean {
        // SLOT中必须至少保留最少数量物品
        if (state.slotItems < minKeep) return false

        // HAND中不能为负数
        if (state.handItems < 0) return false

        // 已丢弃数量不能超过目标数量
        if (state.dropped > drop) return false

        return true
    }
}
